/*
 * Lets a client that can only send POST reach handlers for any HTTP method by rewriting each
 * request under "/post-rest/". The filter hands a wrapper down the chain with the original
 * response. The wrapper parses the path once in its constructor and afterwards returns the stored
 * method and URI.
 */
package com.bradetor.restful.post;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * 支持POST完全模拟RESTFul的请求、响应格式。
 */
@WebFilter(urlPatterns = {PostFilter.URLPATTERN})
public class PostFilter extends HttpFilter {

    private static final String BASEURI = "/post-rest/";
    // The index where the method segment starts, valid because the URL pattern only admits URIs
    // beginning with BASEURI.
    private static final int BASEURILENGTH = BASEURI.length();
    public static final String URLPATTERN = BASEURI + "*";

    @Override
    protected void doFilter(final HttpServletRequest req, final HttpServletResponse res, final FilterChain chain) throws IOException, ServletException {

        chain.doFilter(new RestfulWrapper(req), res);

    }

    /**
     * 将 /post-rest/{method}/{path} 映射为请求方法 {method} 与 URI /{path}。
     */
    public static class RestfulWrapper extends HttpServletRequestWrapper {

        private final String method, uri;

        public RestfulWrapper(final HttpServletRequest request) {
            super(request);

            final String urlPath = request.getRequestURI();
            // Searches for the slash after "/post-rest/{method}"; for "/post-rest/put/users/1"
            // this gives method "PUT" and URI "/users/1". If no slash follows, the URI is "/".
            final int slashes = urlPath.indexOf('/', BASEURILENGTH);

            // Uppercased so a segment such as "delete" yields "DELETE"; a URI ending right after
            // the prefix gives an empty method.
            method = urlPath.substring(BASEURILENGTH, slashes < 0 ? urlPath.length() : slashes).toUpperCase();
            uri = slashes < 0 ? "/" : urlPath.substring(slashes);
        }


        @Override
        public String getRequestURI() {
            return uri;
        }


        @Override
        public String getMethod() {
            return method;
        }
    }
}
