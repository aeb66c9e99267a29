package com.dream.makerspace;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Generated permission name; regenerate from the manifest rather than editing.
     */
    public static final String JPUSH_MESSAGE="com.dream.makerspace.permission.JPUSH_MESSAGE";
  }
}
