/*
 * Stand-in for the phone's SMS billing: the connection that MicroEmulator's Connector.open loads
 * for "sms://" URLs. It answers unpaid: send refuses, as a phone does when sending is not allowed,
 * unless a test's own call has set accept. It keeps the last message's address and text.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
    public static boolean accept;
    public static String lastAddress;
    public static String lastText;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
    {
        return new Connection();
    }

    public Message newMessage(String type)
    {
        if (!"text".equals(type))
            return null;
        return new Text();
    }

    public void send(Message message)
    {
        Text text = (Text)message;
        lastAddress = text.address;
        lastText = text.payload;
        if (!accept)
            throw new SecurityException("sending SMS is not allowed");
    }

    public void close() throws IOException
    {
    }

    private static class Text implements TextMessage
    {
        private String address;
        private String payload;

        public void setAddress(String address)
        {
            this.address = address;
        }

        public void setPayloadText(String text)
        {
            payload = text;
        }
    }
}
