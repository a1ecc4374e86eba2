package co.dalrimex.viswas.Common;

/**
 * Declares no fields or methods. AddTaskActivity and AddMaterialRequest only declare a field of
 * this type and never use it.
 */
public class GPSTracker {

}
