/*
 * Stand-in for the phone's SMS billing: the part of the WMA API (javax.wireless.messaging) that
 * SmsMenu calls. No registry serves this API.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
