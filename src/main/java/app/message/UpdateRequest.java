/*
 * Mutable request fields; RequestHandler reads offset or text according to the message's what.
 */
package app.message;

public class UpdateRequest
{
    public int offset;
    public CharSequence text;
    public boolean force;
    public UpdateMode mode;
}
