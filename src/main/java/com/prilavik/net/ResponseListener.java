/*
 * Receives a request's result or its error, together with its type code.
 */
package com.prilavik.net;

import com.android.volley.VolleyError;

/**
 * Description:请求回执
 */
public interface ResponseListener<T> {
    void OnResponse(T response, int requestType);
    void OnErrorResponse(VolleyError error, int requestType);
}
