package com.lanrelio.dcms4droid.entity;

/**
 * A block that a notice is linked to; nothing reads a member of it.
 */
public class Block {
}
