/*
 * Three named states in the order DISPOSED, MANAGED, REACHABLE, so ordinal() runs from 0 to 2.
 */
package com.dalvolix.bridge;

enum ObjectState {
  
  DISPOSED,
  MANAGED,
  REACHABLE
}
