// Stand-in for the maker's art.library.interop, written from its callers in art.servers.
package art.library.interop;

public class InteropResponse
{
    /** Mime of the values when they are not JSON, and the file name to give them */
    public String mime = null;
    public String name = null;
    private Object[] value = new Object[0];


    public InteropResponse(Object[] value)
    {
        this.value = value;
    }


    public Object[] getValue()
    {
        return value;
    }
}
