package cn.m4399.operate;

/**
 * A unit of work a TaskHolder carries.
 */
public interface Task extends Runnable {
}
