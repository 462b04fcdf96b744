/*
 * States published through TCPData's status LiveData, whose initial value is STOPED.
 */
package at.solsavio.enums;

public enum enumTCPStatus {
    NONE,
    STARTING,
    RUNNING,
    ABORT,
    STOPED
}
