/*
 * Values that RequestHandler passes from UpdateRequest into ToastHelper.show.
 */
package app.message;

public enum UpdateMode
{
    NORMAL,

    REPLACEABLE,
}
