package unnamed;

public interface ResultListener {
    void onResult(ResultPayload result);
}
