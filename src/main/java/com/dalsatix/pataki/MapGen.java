/*
 * Holds nested types describing a generated map and a counter-driven number source. rand reads the
 * static map's element count, seed and diff, so map must be set before it is called.
 */
package com.dalsatix.pataki;

import java.util.ArrayList;

public class MapGen { 
	static Map map;

	class Vpataki{
		int x;
		int y;
		int z;
	}
	class Pchain{
		ArrayList<Vpataki> eles;
		
		Pchain(int seed){	
		}
	}
	class Map{
		float diff;
		float seed;
		int noOfElements;
		int elements[];
		int mat;
		int maxX;
		int maxY;
	}
	
	void playGeneratedMap(){
		
	}
	
	void generateMap(Map toGenerate){
		
	}
	
	double count = 0;
	
	/**
	 * Computes count²·noOfElements/seed·diff, then takes its absolute value and a remainder to
	 * keep it at most 1. With count 2, 10 elements, seed 8 and diff 1, this gives 5 and then 0.
	 */
	double rand(){
		//generate between 0 to 1
		
		double rand = count*count*map.noOfElements/map.seed;
		
		rand*=map.diff;//balancing
		
		//limit the range to zero to one
		if(rand<0){
			rand = rand*-1;
		}
		if(rand>1){
			rand%=1;
		}
		
		count++;
		
		return rand;
	}
}
