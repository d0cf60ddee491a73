/*
 * Declares an empty HttpStatus type with no fields or methods.
 */
package art.servers.types;

public class HttpStatus
{

}
