package com.lanterel.model;

/** A post of a hot list: the same fields as any dynamic. */
public class HotPost extends Dynamic {
}
