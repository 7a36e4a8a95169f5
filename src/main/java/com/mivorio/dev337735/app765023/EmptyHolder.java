package com.mivorio.dev337735.app765023;

/**
 * Empty placeholder class.
 */
public final class EmptyHolder {
}
