// Stand-in for the maker's art.library.interop, written from its callers in art.servers.
package art.library.interop;

public class InteropParameter
{
    public String name = null;
    public Object value = null;


    public InteropParameter()
    {
    }


    public InteropParameter(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }
}
