package com.dalromex.five7.messages;

/**
 * Abstract base for message repositories that are indexed by the login field,
 * see {@link LoginDbMessageRepository}.
 */
public abstract class LoginMessageRepository extends LoginDbMessageRepository {
}
