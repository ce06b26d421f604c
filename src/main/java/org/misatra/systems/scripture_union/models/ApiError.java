/*
 * Holds an error status and message, exposed only through read accessors.
 */
package org.misatra.systems.scripture_union.models;

public class ApiError {

     private String status;

     private String message;

     public String status(){
          return status;
     }

     public String message(){
          return message;
     }
}
