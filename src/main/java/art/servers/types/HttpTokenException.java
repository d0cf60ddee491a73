/*
 * Declares a checked exception type that adds nothing to Exception.
 */
package art.servers.types;

public class HttpTokenException extends Exception
{

}
