package com.hg.android.CoreTypes;

/**
 * Marks objects that can be copied, as the Foundation protocol of the same name.
 */
public interface NSCopying
{
}
