/*
 * Stand-in for the phone's SMS billing: the part of the WMA API (javax.wireless.messaging) that
 * SmsMenu calls. No registry serves this API.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
    void setPayloadText(String text);
}
