// Stand-in for the maker's art.library.utils.mail: a type only, as the configuration names it ("SMTP").
package art.library.utils.mail;

public class SMTPConfiguration
{
}
