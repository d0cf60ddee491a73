package art.servers;

/** An error of a server operation, its message shown to the caller */
public class ServerException extends Exception
{
    public ServerException(String message)
    {
        super(message);
    }
}
