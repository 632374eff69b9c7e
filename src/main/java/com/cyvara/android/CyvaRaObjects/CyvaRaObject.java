package com.cyvara.android.CyvaRaObjects;

/**
 * The common base of every CyvaRa object: map points, object links and the venue's objects.
 */
public abstract class CyvaRaObject
{
}
