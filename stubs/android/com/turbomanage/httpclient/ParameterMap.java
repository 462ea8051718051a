// Stand-in for the basic-http-client library (not served): the query parameters of a request; the app sends none.
package com.turbomanage.httpclient;

public class ParameterMap {
}
