package com.bellevex.wywy.chat.service;

/**
 * Outcome of a service operation, reported back to its caller.
 */
enum Status {
  /**
   * everything worked
   */
  OK,
  /**
   * something went wrong
   */
  ERROR,
  /**
   * operation has no status
   */
  NO_RESULT
}
