package com.garsator.base;

public final class R
{
    private R()
    {
    }
}
