// Stands in for the Spine runtime: an animation event, used here only as a type.
package com.esotericsoftware.spine;

public class Event {
}
