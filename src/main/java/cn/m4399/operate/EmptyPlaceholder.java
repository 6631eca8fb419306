/*
 * Declares an empty package-private class with no members.
 */
package cn.m4399.operate;

class EmptyPlaceholder {}
