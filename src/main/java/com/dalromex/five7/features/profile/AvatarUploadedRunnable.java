/*
 * Posted after a successful avatar upload; reloads the avatar on the activity that started the
 * save.
 */
package com.dalromex.five7.features.profile;

class AvatarUploadedRunnable implements Runnable {

    final SaveAvatarRunnable saveTask;

    AvatarUploadedRunnable(SaveAvatarRunnable saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.activity.loadAvatar();
    }
}
