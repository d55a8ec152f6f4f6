package unnamed;

/**
 * Looks up the MessageInfo schema for a message class.
 */
public interface MessageInfoProvider {
    MessageInfo getMessageInfo(Class type);
}
