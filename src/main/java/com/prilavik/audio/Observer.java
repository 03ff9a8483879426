/*
 * Contract for objects that identify themselves by a string id.
 */
package com.prilavik.audio;

public interface Observer {
    public String getId();
}
