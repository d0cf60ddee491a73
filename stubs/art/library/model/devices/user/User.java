// Stand-in for the maker's art.library.model.devices.user: a type only, as HttpAuthentication names it.
package art.library.model.devices.user;

public class User
{
}
