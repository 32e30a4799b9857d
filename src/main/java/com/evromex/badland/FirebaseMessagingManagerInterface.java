/*
 * One-method contract through which implementers receive the owning Badland object on creation.
 */
package com.evromex.badland;

public interface FirebaseMessagingManagerInterface
{
    public void onCreate(Badland parent);
}
