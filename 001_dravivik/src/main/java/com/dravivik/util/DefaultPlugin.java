package com.dravivik.util;

/**
 *  <P>A default plugin.</P>
 */

public class DefaultPlugin extends com.dravivik.util.Plugin
{
}
