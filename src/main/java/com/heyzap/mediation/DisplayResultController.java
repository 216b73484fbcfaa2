package com.heyzap.mediation;

/**
 * Handed to a cached ad when it is shown.
 */
public interface DisplayResultController {
}
