/*
 * Supplies the receiver for a reflective call, along with its type.
 */
package com.ur.bean;

public interface TargetProvider<T>{
    
    Class<? extends T> getTargetType();
    
    T getTarget();
}
