// Stand-in for the maker's art.library.interop, written from its callers in art.servers.
package art.library.interop;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class InteropParameters
{
    public List<InteropParameter> lparameter = new ArrayList();


    public InteropParameters()
    {
    }


    /** Parameters of a URL query, "a=b&c=d", decoded */
    public InteropParameters(String rawQuery)
    {
        if( rawQuery == null )
            return;
        for( String pair : rawQuery.split("&") )
        {
            if( pair.length() == 0 )
                continue;
            int index = pair.indexOf('=');
            String name = (index < 0 ? pair : pair.substring(0, index));
            String value = (index < 0 ? "" : pair.substring(index + 1));
            addParameter(new InteropParameter(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)));
        }
    }


    public void addParameter(InteropParameter parameter)
    {
        lparameter.add(parameter);
    }


    public boolean hasParameter(String name)
    {
        for( InteropParameter parameter : lparameter )
            if( parameter.name.equals(name) )
                return true;
        return false;
    }


    public Object getParameterValue(String name)
    {
        for( InteropParameter parameter : lparameter )
            if( parameter.name.equals(name) )
                return parameter.value;
        return null;
    }
}
