/*
 * Replacement for the native POI geometry library (libEADBrowser) that POIManager loads.
 * The key, package name and signature arguments are passed on unused.
 */
#include <jni.h>
#include <math.h>

#define EARTH_RADIUS_KM 6371.0

static double toRadians(double degrees)
{
	return degrees * M_PI / 180.0;
}

/*
 * Returns {bearing from the user to the POI in degrees (clockwise from north), great-circle
 * distance in km, sin(bearing), cos(bearing)}: the last two are the east and north components.
 */
JNIEXPORT jdoubleArray JNICALL
Java_com_solnedex_arbrowser_general_POIManager_calcUserCoordsAndVarsInSpace(JNIEnv *env,
		jobject self, jdouble userLatitude, jdouble userLongitude, jdouble poiLatitude,
		jdouble poiLongitude, jstring packageName, jstring key, jstring signature)
{
	double lat1 = toRadians(userLatitude);
	double lat2 = toRadians(poiLatitude);
	double dLat = lat2 - lat1;
	double dLon = toRadians(poiLongitude - userLongitude);

	/* haversine distance */
	double a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2);
	double distance = 2 * EARTH_RADIUS_KM * atan2(sqrt(a), sqrt(1 - a));

	/* initial bearing */
	double y = sin(dLon) * cos(lat2);
	double x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon);
	double bearing = atan2(y, x);

	jdouble result[4];
	result[0] = bearing * 180.0 / M_PI;
	result[1] = distance;
	result[2] = sin(bearing);
	result[3] = cos(bearing);

	jdoubleArray array = (*env)->NewDoubleArray(env, 4);
	(*env)->SetDoubleArrayRegion(env, array, 0, 4, result);
	return array;
}

/*
 * Returns the {east, north} pixel offsets of a POI from the radar centre: the direction
 * (east, north) times radarRadius * distance / maxDistance, so the farthest POI sits on
 * the plate's edge (0 when maxDistance is 0).
 */
JNIEXPORT jfloatArray JNICALL
Java_com_solnedex_arbrowser_general_POIManager_calcPoiRadarPosition(JNIEnv *env, jobject self,
		jdouble maxDistance, jdouble minDistance, jdouble radarRadius, jdouble distanceFromUser,
		jdouble east, jdouble north)
{
	double length = maxDistance != 0 ? radarRadius * distanceFromUser / maxDistance : 0;

	jfloat result[2];
	result[0] = (jfloat) (east * length);
	result[1] = (jfloat) (north * length);

	jfloatArray array = (*env)->NewFloatArray(env, 2);
	(*env)->SetFloatArrayRegion(env, array, 0, 2, result);
	return array;
}
