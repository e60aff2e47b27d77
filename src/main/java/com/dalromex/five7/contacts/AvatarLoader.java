package com.dalromex.five7.contacts;

/**
 * Owner of the avatar load tasks.
 */
class AvatarLoader {
}
