/*
 * Entry activity that loads two native libraries once, then forwards lifecycle events to the
 * native interface classes after the superclass has handled each one. finish also prints the
 * current call stack, which records the caller before the activity closes.
 */
package com.g5e.ktales2.android.full;

import android.content.Intent;
import android.os.Bundle;

import com.fentario.xpromo.ActivityG5;

public class Main extends ActivityG5
{
   /**
    * Runs at class initialization, before any instance exists, so the native methods are bound
    * before onCreate.
    */
   static
   {
      System.loadLibrary("xpromo");
      System.loadLibrary("ktales2");
   }
   
   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      com.cfacebook.NativeInterface.onCreate();
      com.fentario.push.NativeInterface.onCreate();
   }

   @Override
   public void onResume ()
   {
      super.onResume();
      com.fentario.cachies.ggs.NativeInterface.onResume();
      com.fentario.push.NativeInterface.onResume();
   }

   @Override
   public void onPause ()
   {
      super.onPause();
      com.fentario.push.NativeInterface.onPause();
   }
   
   @Override
   public void onActivityResult (int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      com.cfacebook.NativeInterface.onActivityResult(requestCode, resultCode, data);
      com.fentario.cachies.ggs.NativeInterface.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onNewIntent (Intent intent)
   {
      super.onNewIntent(intent);
      com.fentario.push.NativeInterface.onNewIntent(intent);
   }
   
   @Override
   public void finish()
   {
      new Throwable().printStackTrace();
      super.finish();
   }
}
