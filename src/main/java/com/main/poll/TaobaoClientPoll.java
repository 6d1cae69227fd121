/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.main.poll;

public class TaobaoClientPoll {
}
