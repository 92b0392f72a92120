/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): a record the JNI bridge hands over (only used as a type by the
 * bridge classes in src).
 */
package com.taltavik.rvs.viewer.bean;

public class RecordFileInfo {
}
