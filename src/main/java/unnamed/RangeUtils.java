package unnamed;

public abstract class RangeUtils
{
    /**
     * Returns value clamped to the range 0..maximumValue; a negative maximum is reported as an empty range.
     */
    public static int coerceIn(int value, int maximumValue)
    {
        // Only a negative maximum is rejected. For example, coerceIn(-5, 10) gives 0 and
        // coerceIn(15, 10) gives 10. The trailing return 0 runs only if ArgumentChecks.fail
        // returns.
        if (maximumValue >= 0)
        {
            if (value < 0)
            {
                return 0;
            }
            else if (value > maximumValue)
            {
                return maximumValue;
            }
            return value;
        }
        else
        {
            ArgumentChecks.fail(Errors.concat("Cannot coerce value to an empty range: maximum ", maximumValue, " is less than minimum 0."));
            return 0;
        }
    }

    /**
     * Builds a progression over the same bounds as the range, with step 2 when the range's
     * step is positive and -2 otherwise.
     */
    public static IntStepSequence toProgression(IntInterval range)
    {
        // The step is always 2 or -2, whatever the range's own step size is. For example, 1..9
        // with step 1 becomes 1, 3, 5, 7, 9.
        return new IntStepSequence(range.first, range.last, range.step > 0 ? 2 : -2);
    }

    /** Returns a range from [from] up to but not including the specified [to] value.
     If the [to] value is less than or equal to [from], then the returned range is empty. */
    public static IntInterval until(int from, int to)
    {
        // to - 1 would wrap to Integer.MAX_VALUE at MIN_VALUE, hence the guard. For example,
        // until(3, 3) gives 3..2, which is empty.
        if (to <= Integer.MIN_VALUE) return IntInterval.EMPTY;
        return new IntInterval(from, to - 1, 1);
    }
}
