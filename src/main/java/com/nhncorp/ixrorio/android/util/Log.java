package com.nhncorp.ixrorio.android.util;

/**
 * The SILOS code's name for the project's log wrapper, com.ixrorio.nomad.util.Log.
 */
public class Log extends com.ixrorio.nomad.util.Log {
}
