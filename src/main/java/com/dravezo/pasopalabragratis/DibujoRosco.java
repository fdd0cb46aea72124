/*
 * Draws the game's letter wheel: 25 letters spaced evenly on a circle, each over a bitmap picked
 * by its entry in estados (correct, failed or unanswered), plus an optional highlighted letter
 * drawn half again as large on top. Callers change the state through marcarletra, resaltarletra or
 * cargarrosco; each stores the value and calls invalidate, so the next onDraw repaints from it.
 * onDraw works out every size from the shorter canvas side on each pass, and all letters share one
 * Paint and one Rect.
 */
package com.dravezo.pasopalabragratis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class DibujoRosco extends View{

	// 1=bien,2=mal,3=no respondida
	static int ESTADOACERTADA=1;
	static int ESTADOFALLADA=2;
	static int ESTADONORESPONDIDA=3;
	
	
	private Canvas canvas;
	/**
	 * Wheel order: index a here matches estados[a] and the angle onDraw computes for slot a, so
	 * both arrays must stay 25 long.
	 */
	String[] letras={"A","B","C","D","E","F","G","H","I","J","L","M","N","Ñ","O","P","Q","R","S","T","U","V","X","Y","Z"};
	
	/**
	 * Every slot starts at 3, unanswered; cargarrosco can swap in a whole array, which onDraw
	 * indexes from 0 to 24, so a replacement needs at least 25 entries.
	 */
	private int[] estados={3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3};
	         //3=no respondida, 1= acertada, 2= fallada
	
	private int letraresaltada=-1;
	
	Bitmap bitmapnorespondida,bitmapfallo,bitmapacierto,bitmapresaltada;
	
	float centerX;	
	float centerY; 	
	RotateAnimation rotate; 				
	ScaleAnimation scale; 					
	AnimationSet	spriteAnimation;	
	AlphaAnimation blend;
	
	int radio, tamanoimagen;
	float puntox,puntoy;
	float offsetX, offsetY;
	
	public DibujoRosco(Context context) {
		super(context);
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}
	public DibujoRosco
	(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}
	public DibujoRosco
	(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		this.canvas=canvas;
		
		// dibujar aquí la imagen del rosco
		if(canvas.getHeight()>this.canvas.getWidth()){
			tamanoimagen=this.canvas.getWidth()/10;
			radio=(this.canvas.getWidth()/2)-tamanoimagen;
		}
		else{
			tamanoimagen=this.canvas.getHeight()/10;
			radio=(this.canvas.getHeight()/2)-tamanoimagen;
		}
		// tamanoimagen es el tamaño de la imagen que de momento es el 10%	
		float tamanotexto=(float)(tamanoimagen-tamanoimagen*0.3);
		paint.setTextSize(tamanotexto);
		paint.setTextAlign(Paint.Align.CENTER);
		// One height measured from "A" is used to centre every letter vertically.
		paint.getTextBounds("A", 0, 1, bounds);
		
		// carga y escala las imágenes de las letras
		bitmapnorespondida=BitmapFactory.decodeResource(getResources(), R.drawable.bnorespondidapeque);
		bitmapfallo=BitmapFactory.decodeResource(getResources(), R.drawable.bfallopeque);
		bitmapacierto=BitmapFactory.decodeResource(getResources(), R.drawable.baciertopeque);
		bitmapnorespondida=Bitmap.createScaledBitmap(bitmapnorespondida, tamanoimagen, tamanoimagen, true);
		bitmapfallo=Bitmap.createScaledBitmap(bitmapfallo, tamanoimagen, tamanoimagen, true);
		bitmapacierto=Bitmap.createScaledBitmap(bitmapacierto, tamanoimagen, tamanoimagen, true);
		// Slot a sits at angle (a-6.25)*2π/25; 6.25 of 25 slots is a quarter turn, so slot 0 is at
		// -90°, which with y growing downward is the top, and letters run clockwise.
		for(int a=0;a<25;a++){
            puntox=(float) (Math.cos((a-6.25)*2*Math.PI/25)*radio)+(this.canvas.getWidth()/2);
            puntoy=(float) (Math.sin((a-6.25)*2*Math.PI/25)*radio)+(this.canvas.getHeight()/2);
            // Each tile is offset by half its size so it is centred on (puntox, puntoy); a state
            // other than 1, 2 or 3 draws no tile but still draws the letter.
            if (estados[a]==ESTADONORESPONDIDA){ this.canvas.drawBitmap(bitmapnorespondida, puntox-(tamanoimagen/2), puntoy-(tamanoimagen/2),paint);}
            if (estados[a]==ESTADOFALLADA){ this.canvas.drawBitmap(bitmapfallo, puntox-(tamanoimagen/2), puntoy-(tamanoimagen/2),paint);}
            if (estados[a]==ESTADOACERTADA){ this.canvas.drawBitmap(bitmapacierto, puntox-(tamanoimagen/2), puntoy-(tamanoimagen/2),paint);}
            // The baseline drops by half the "A" height so the glyph sits centred on the point.
            this.canvas.drawText(letras[a], puntox,puntoy+((bounds.bottom-bounds.top)/2), paint);

        }

		// Drawn after the loop so it covers that letter's normal tile; sizes grow by 1.5, e.g.
		// tile 48 to 72 and text 33.6 to 50.4.
		if(letraresaltada!=-1){
			// la letra resaltada se dibuja un 50% más grande
			tamanoimagen=(int) (tamanoimagen*1.5);
			tamanotexto=(float) (tamanotexto *1.5);
			if (estados[letraresaltada]==ESTADONORESPONDIDA){ bitmapresaltada=Bitmap.createScaledBitmap(bitmapnorespondida, tamanoimagen, tamanoimagen, true);}
            if (estados[letraresaltada]==ESTADOFALLADA){ bitmapresaltada=Bitmap.createScaledBitmap(bitmapfallo, tamanoimagen, tamanoimagen, true);}
            if (estados[letraresaltada]==ESTADOACERTADA){ bitmapresaltada=Bitmap.createScaledBitmap(bitmapacierto, tamanoimagen, tamanoimagen, true);}
            puntox=(float) (Math.cos((letraresaltada-6.25)*2*Math.PI/25)*radio)+(this.canvas.getWidth()/2);
            puntoy=(float) (Math.sin((letraresaltada-6.25)*2*Math.PI/25)*radio)+(this.canvas.getHeight()/2);
			this.canvas.drawBitmap(bitmapresaltada, puntox-(tamanoimagen/2), puntoy-(tamanoimagen/2),paint);
			paint.setTextSize((int)tamanotexto);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setShadowLayer(2,1,1, Color.BLACK);
			// Baseline drop is the "A" height divided by 1.5, further down than the /2 used for
			// normal letters.
			this.canvas.drawText(letras[letraresaltada], puntox,(float)(puntoy+(bounds.bottom-bounds.top)/1.5), paint);
			// The paint is shared: the next draw's letters are plain again.
			paint.setTypeface(Typeface.DEFAULT);
			paint.clearShadowLayer();
		}
	}
	
	/**
	 * i is a slot index from 0 to 24, matching letras; estado should be one of the three state
	 * constants.
	 */
	public void marcarletra(int i,int estado){
		estados[i]=estado;
		this.invalidate();
	}
	public void resaltarletra(int i){
		letraresaltada=i;
		this.invalidate();
	}
	/**
	 * Keeps the caller's array itself, so later changes the caller makes to it show up on the next
	 * redraw.
	 */
	public void cargarrosco(int[] mapa){
		estados=mapa;
		this.invalidate();
	}



	
	/**
	 * Combines a 0 to 360 degree rotation and a 0 to 1 scale, both pivoting on centerX and
	 * centerY, into one set run on this view for 3 seconds.
	 */
	private void createAnimation(Canvas canvas) {								
		rotate = new RotateAnimation(0, 360, centerX, centerY);
		rotate.setRepeatMode(Animation.REVERSE);    
		scale = new ScaleAnimation(0, 1, 0, 1,centerX, centerY);
		scale.setRepeatMode(Animation.REVERSE);									
		scale.setInterpolator(new AccelerateDecelerateInterpolator());
		spriteAnimation = new AnimationSet(true);		
		spriteAnimation.addAnimation(rotate);			
		spriteAnimation.addAnimation(scale);									
		spriteAnimation.setDuration(3000);
		this.startAnimation(spriteAnimation);
	}
	Paint paint;
	
	/**
	 * Reused by each onDraw; getTextBounds overwrites it with the size of "A".
	 */
	Rect bounds=new Rect();
	
}
