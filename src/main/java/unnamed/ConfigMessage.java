/*
 * Message class with a bit field, a candidate count, a limit and a mode. One shared default
 * instance is created and registered when the class loads. dynamicMethod takes a one-based
 * operation code and returns that default, a new instance, schema info, a MessageField or a marker
 * byte.
 */
package unnamed;

public final class ConfigMessage extends BaseMessage implements MessageVisitor {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int candidatesCount_;
    /**
     * New instances start with a limit of 100 rather than zero.
     */
    private int limit_ = 100;
    private int mode_;

    static {
        ConfigMessage s = new ConfigMessage();
        DEFAULT_INSTANCE = s;
        BaseMessage.registerDefaultInstance(ConfigMessage.class, s);
    }

    @Override
    public final Object dynamicMethod(int i, BaseMessage obj) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", FieldVerifiers.DEFAULT, "", ""});
            case 3:
                return new ConfigMessage();
            case 4:
                return new MessageField(28, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
