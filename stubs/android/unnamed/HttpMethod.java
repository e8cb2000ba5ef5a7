/* Stand-in for the help-desk SDK's missing part (written from its callers): the HTTP verbs the tasks use. */
package unnamed;

public enum HttpMethod {
    GET, POST, PUT
}
