// Stand-in for the Umeng push SDK, which no registry serves.
package com.umeng.message.entity;

/**
 * A pushed message.
 */
public class UMessage {

    /** The app-defined payload of a custom message. */
    public String custom;
}
