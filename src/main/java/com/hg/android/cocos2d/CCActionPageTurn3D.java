package com.hg.android.cocos2d;

public class CCActionPageTurn3D extends CCActionGrid.CCGrid3DAction {
	public static class CCPageTurn3D extends CCActionGrid.CCGrid3DAction
	{
		

		@Override
		public void update(float originalTime)
		{
			// The page keeps its shape for the first quarter of the time, then the cone apex moves
			// down as t squared.
			float t = Math.max( 0, originalTime - 0.25f );
			
			// camera.z = -100.0f

			float deltaAy = -(100.0f + t*t*500.0f);


			// theta goes from pi/2 at time 0 to 0 at time 1, following the square root of time; at
			// 0.25 it is pi/4.
			float theta = (float) (0.5f * (float)Math.PI + -((float)Math.PI / 2.0f) * (float)Math.sqrt( originalTime ));
			float sinTheta = (float) (float)Math.sin( theta );
			float cosTheta = (float) (float)Math.cos( theta );

			for( int i=0;i<=gridSize_.x;i++ )
			{
				for( int j=0;j<=gridSize_.y;j++)
				{
					// Get original vertex
					CCTypes.ccVertex3F p = originalVertex( CCTypes.ccg(i,j) );

					float R = (float) Math.sqrt(p.x*p.x + ((p.y-deltaAy)*(p.y-deltaAy)));
					float r = R * sinTheta;
					// R is never less than |p.x|, so the asin argument stays within -1..1 when R
					// is nonzero.
					float alpha = (float)Math.asin( p.x / R );
					float beta = alpha / sinTheta;
					float cosBeta = (float)Math.cos( beta );


					// If beta > PI then we've wrapped around the cone
					// Reduce the radius to stop these points interfering with others
					if (beta <= Math.PI)
						p.x = r * (float)Math.sin( beta );
					else
					{ // Force X = 0 to stop wrapped
						// points
						p.x = 0;
					}

					p.y = (R + deltaAy - r*(1-cosBeta)*sinTheta);

					p.z = ((r*(1-cosBeta)) * (cosTheta));
					// We scale z here to avoid the animation being
					// too much bigger than the screen size.
					p.z /= 7.0f;
					
					// The minimum z of 0.5 keeps the flat, unturned vertices just above the
					// surface.
					if ( p.z < 0.5f )
						p.z = 0.5f;

					
					setVertex( CCTypes.ccg(i,j), p);	
				}
			}

		}
	}
}
