/*
 * Stands in for the host platform: an error code; nothing here reads its members.
 */
package kd.bos.exception;

public class ErrorCode {
}
