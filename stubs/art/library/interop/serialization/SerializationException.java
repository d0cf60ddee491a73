// Stand-in for the maker's art.library.interop.serialization, written from its callers in art.servers.
package art.library.interop.serialization;

public class SerializationException extends Exception
{
    public SerializationException(String message)
    {
        super(message);
    }
}
