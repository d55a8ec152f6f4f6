package unnamed;

public final class DefaultFailureHandler implements FailureHandler {
    public static final DefaultFailureHandler INSTANCE = new DefaultFailureHandler();

    @Override
    public final void handle(Object value, Object target) {
        throw Errors.failure(value);
    }

    static {
        Errors.register(Errors.entry(MessageTemplate.class, new FieldTag(1, ValidationMode.DEFAULT)));
        Errors.register(Errors.entry(MessageTemplate.class, new FieldTag(2, ValidationMode.DEFAULT)));
        Errors.register(Errors.entry(MessageTemplate.class, new FieldTag(3, ValidationMode.DEFAULT)));
        Errors.register(Errors.entry(MessageTemplate.class, new FieldTag(4, ValidationMode.DEFAULT)));
        Errors.register(Errors.entry(MessageTemplate.class, new FieldTag(5, ValidationMode.DEFAULT)));
    }
}
