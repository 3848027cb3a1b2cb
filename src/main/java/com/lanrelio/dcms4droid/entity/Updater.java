package com.lanrelio.dcms4droid.entity;

/**
 * The updater entry of the init data; nothing reads a member of it.
 */
public class Updater {
}
