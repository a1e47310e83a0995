/*
 * Unchecked exception the SDK uses for its own errors; the CallbackDispatcher error methods also
 * hand it to callbacks.
 */
package com.velvilix.mega;

import com.velvilix.mega.internal.utils.LeoMegaNoProGuard;

/**
 * 发生内部错误后抛出的Exception<br>
 * 传入到回调中的异常也是这个类<br>
 */
public class LeoMegaException extends RuntimeException implements LeoMegaNoProGuard
{
    /**
     * Fixed serial version for Java serialization of this exception.
     */
    static final long serialVersionUID = 1;

    public LeoMegaException()
    {
        super();
    }

    public LeoMegaException(String message)
    {
        super(message);
    }

    public LeoMegaException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LeoMegaException(String format, Object... args)
    {
        // Builds the message with String.format; a call with a String and a Throwable still picks
        // the (message, cause) constructor because it is the more specific overload.
        this(String.format(format, args));
    }

    public LeoMegaException(Throwable cause)
    {
        super(cause);
    }

    @Override
    public String toString()
    {
        // Returns only the message, without the class name; it is null for an exception built with
        // no arguments.
        return getMessage();
    }
}
